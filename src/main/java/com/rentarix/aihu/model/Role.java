package com.rentarix.aihu.model;

import java.io.Serializable;

public class Role implements Serializable {
	/** 表中的 down_flag：只存了 id 的行为 0，取到详情后为 1（数据驱动请求据此补取详情） */
	private int downFlag;
}
