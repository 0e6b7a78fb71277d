package com.bribetia.vpgame.alipay;

/**
 * 支付宝支付所需的商户信息与RSA密钥。
 * Note: 为安全起见，使用RSA私钥进行签名的操作过程，应该尽量放到商家服务器端去进行。
 */
public final class Keys {

	//合作者身份ID
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

	//收款支付宝账号
	public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";
	
	//商户RSA私钥
	public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	//支付宝公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	
}
