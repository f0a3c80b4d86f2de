package com.quamenix.webapp.ui;

/**
 * 商家在地图上的位置 (ShopActivity 的地址按钮): 与 GaoDeMapForMyShop 是同一个页面, 取 "lat" 与 "long".
 */
public class AddressMapActivity extends GaoDeMapForMyShop {
}
