/*
 * Base for paged responses: data holds the typed payload, and getParamMap adds the page number to
 * the shared parameters.
 */
package com.syvivel.qmy.entity.json;

import com.syvivel.qmy.entity.BaseEntity;

import java.util.HashMap;

/**
 * @Description: 翻页基类
 */
public class BasePagingEngity<T> extends BaseEntity {

	private T data;

	public HashMap<String, String> getParamMap(int page){
		HashMap<String, String> params = createPublicParams();
		// The page is sent as a string, so page 2 goes out as "2".
		params.put("page", page+"");
		return params;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
