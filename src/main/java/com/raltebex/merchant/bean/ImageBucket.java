package com.raltebex.merchant.bean;

import java.util.List;

public class ImageBucket {
	/**
	 * count is stored separately from imageList.size(); nothing in this class keeps the two equal.
	 */
	public int count = 0;//相册拥有图片张数
	/**
	 *ImageBucket: {2}<br>  
	ImageBucket.count: 925<br>  
	ImageBucket.bucketName: "screenshot" //相册名称<br>  	
	 */
	public String bucketName;//相册名称
	public List<ImageItem> imageList;//此相册拥有的图片
}
