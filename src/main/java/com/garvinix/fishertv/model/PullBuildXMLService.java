package com.garvinix.fishertv.model;

import android.util.Xml;

import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class PullBuildXMLService {

	/**
	 * 将频道列表写成XML并关闭输出流
	 * @param tvmodels
	 * @param outputStream
	 * @throws Exception
	 */
	public void buildXML(List<TVModel> tvmodels, OutputStream outputStream) throws Exception
	{
		// Writes only name and url elements. Reading the output back with getTVModels leaves
		// tv_key, pinyin, pinyinFirst and Shengfen unset.
		XmlSerializer serializer  = Xml.newSerializer();
		serializer.setOutput(outputStream, "utf-8");// 输出流指定编码
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "tvlist");
		for(TVModel tvmodel:tvmodels)
		{
			serializer.startTag(null, "tv");
			
			serializer.startTag(null, "name");
			serializer.text(tvmodel.name);
			serializer.endTag(null, "name");
			
			for(TVAdressModel address:tvmodel.addressList)
			{
				serializer.startTag(null, "url");
				serializer.attribute(null,"tvsource",address.addressname);
				// CDATA keeps characters such as & and < in URLs without escaping.
				serializer.cdsect(address.url);//加入<![CDATA[]]> 用于过滤特殊字符
				serializer.endTag(null, "url");
			}
			serializer.endTag(null, "tv");
		}
		serializer.endTag(null, "tvlist");
		serializer.endDocument();
		// Closes the caller's stream on success; if an earlier step throws, the stream is left
		// open.
		outputStream.close();
	}
}
