/*
 * Parses channel-list XML with DOM into TVModel objects. Each tv element, at any depth under the
 * root, becomes one model. Its direct child elements set the fields by tag name: every url child
 * adds a TVAdressModel with its tvsource label, and repeated single-value tags keep the last
 * value. The String overload wraps the text's bytes and delegates to the stream parser.
 */
package com.garvinix.fishertv.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMPersonService {
	/*
	 * 解析XML
	 */
    public static List<TVModel> getTVModels(InputStream inStream) throws Throwable{
    	List<TVModel> tvmodelList = new ArrayList<TVModel>();
    	
    	 //得到DOM解析器的工厂实例
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //禁止解析外部实体
        try {
        	// External entities are turned off where the parser supports these features; if it
        	// does not, parsing goes on with its defaults.
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        	//解析器不支持这些特性
        }
        //从DOM工厂中获得DOM解析器
        DocumentBuilder builder = factory.newDocumentBuilder();
        //解析xml文档，将代表整个文档的一个document对象返回
        Document document = builder.parse(inStream);
        //获取所有tv节点
        NodeList tvNodeList = document.getDocumentElement().getElementsByTagName("tv");
        for(int i=0;i<tvNodeList.getLength();i++)
        {
        	TVModel tvmodel = new TVModel();
        	Element tvElemt = (Element)tvNodeList.item(i);
        	NodeList tvChildNode = tvElemt.getChildNodes();
        	for(int j=0;j<tvChildNode.getLength();j++)
        	{
        		// Whitespace text between tags is skipped; only element children are examined.
        		if(tvChildNode.item(j).getNodeType()==Node.ELEMENT_NODE)
        		{
        			Element childElent = (Element)tvChildNode.item(j);
        			if("name".equals(childElent.getNodeName()))
        			{
        				// An empty element has no first child, so this throws
        				// NullPointerException, and the Throwable propagates to the caller.
        				tvmodel.name=childElent.getFirstChild().getNodeValue().trim();
        			}
        			else if("url".equals(childElent.getNodeName()))
        			{
        				TVAdressModel source = new TVAdressModel();
        				source.addressname = childElent.getAttribute("tvsource").trim();
        				// If url comes before name in the XML, tvmodel.name is still the
        				// constructor's empty string at this point.
        				System.out.println("testerror:"+tvmodel.name+source.addressname);
        				source.url =childElent.getFirstChild().getNodeValue().trim();
        				tvmodel.addressList.add(source);
        			}
        			else if("chanelNum".equals(childElent.getNodeName()))
        			{
        				tvmodel.tv_key =childElent.getFirstChild().getNodeValue().trim();
        			}
        			else if("pinyin".equals(childElent.getNodeName()))
        			{
        				tvmodel.pinyin =childElent.getFirstChild().getNodeValue().trim();
        			}
        			else if("pinyinFist".equals(childElent.getNodeName()))
        			{
        				tvmodel.pinyinFirst =childElent.getFirstChild().getNodeValue().trim();
        			}
        			else if("shengfen".equals(childElent.getNodeName()))
        			{
        				tvmodel.Shengfen =childElent.getFirstChild().getNodeValue().trim();
        			}
        		}
        	}
        	tvmodelList.add(tvmodel);
        }
        return tvmodelList;
    }
    /**
	 * 解析xml字符串
	 * 
	 * @param xml
	 * @return
	 */
	public static List<TVModel> getTVModels(String xml) throws Throwable{
		// getBytes uses the platform default charset, so non-ASCII text parses correctly only when
		// that charset agrees with the XML's declared encoding.
		InputStream in = new ByteArrayInputStream(xml.getBytes());
		return getTVModels(in);
	}
}
