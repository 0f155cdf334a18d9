package com.galravio.model.center;

/* 中心下发的一条数据, FieldContext 为其内容 (位置为 Position_Center) */
public class FieldSet_Center {
	public Object FieldContext;

	public FieldSet_Center(Object fieldContext) {
		FieldContext = fieldContext;
	}
}
