<?xml version="1.0" encoding="utf-8"?>
<tvlist>
	<tv>
		<name>CCTV-1 综合</name>
		<url tvsource="高清">http://live.example/cctv1_hd.m3u8</url>
		<url tvsource="标清">http://live.example/cctv1.m3u8</url>
		<chanelNum>CCTV1</chanelNum>
		<pinyin>cctv1zonghe</pinyin>
		<pinyinFist>cctv1zh</pinyinFist>
	</tv>
	<tv>
		<name>CCTV-2 财经</name>
		<url tvsource="标清">http://live.example/cctv2.m3u8</url>
		<url tvsource="备用">http://live.example/cctv2.m3u8?line=2</url>
		<chanelNum>CCTV2</chanelNum>
		<pinyin>cctv2caijing</pinyin>
		<pinyinFist>cctv2cj</pinyinFist>
	</tv>
	<tv>
		<name>CCTV-13 新闻</name>
		<url tvsource="标清">http://live.example/cctv13.m3u8</url>
		<chanelNum>CCTV13</chanelNum>
		<pinyin>cctv13xinwen</pinyin>
		<pinyinFist>cctv13xw</pinyinFist>
	</tv>
	<tv>
		<name>湖南卫视</name>
		<url tvsource="标清">http://live.example/hunan.m3u8</url>
		<url tvsource="备用">http://live.example/hunan.m3u8?line=2</url>
		<chanelNum>HUNANTV</chanelNum>
		<pinyin>hunanweishi</pinyin>
		<pinyinFist>hnws</pinyinFist>
		<shengfen>湖南</shengfen>
	</tv>
	<tv>
		<name>五星体育</name>
		<url tvsource="标清">http://live.example/wxty.m3u8</url>
		<chanelNum>WXTY</chanelNum>
		<pinyin>wuxingtiyu</pinyin>
		<pinyinFist>wxty</pinyinFist>
	</tv>
	<tv>
		<name>金鹰卡通</name>
		<url tvsource="标清">http://live.example/jykt.m3u8</url>
		<chanelNum>JYKT</chanelNum>
		<pinyin>jinyingkatong</pinyin>
		<pinyinFist>jykt</pinyinFist>
	</tv>
	<tv>
		<name>杭州综合</name>
		<url tvsource="标清">http://live.example/hztv1.m3u8</url>
		<chanelNum>HZTV1</chanelNum>
		<pinyin>hangzhouzonghe</pinyin>
		<pinyinFist>hzzh</pinyinFist>
		<shengfen>浙江</shengfen>
	</tv>
</tvlist>
