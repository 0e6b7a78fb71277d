package com.bribetia.vpgame.bean;

/**
 * 全部分类（只作列表的类型，从未创建）
 */
public class AllTypeBean {
}
