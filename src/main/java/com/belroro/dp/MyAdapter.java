package com.belroro.dp;

// Only the type of two unused fields in MerchantsActivity; nothing calls it.
public class MyAdapter {
}
