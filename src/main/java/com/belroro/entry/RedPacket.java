/*
 * Red packet with only getters, so its fields are set only by deserialization or reflection.
 * Serializable lets a list of them be written to and read from a local file.
 */
package com.belroro.entry;

import java.io.Serializable;

/**
 * 红包（抵用券）。Serializable：红包列表序列化保存在本地文件 redpacket.hh
 */
public class RedPacket implements Serializable {

	private static final long serialVersionUID = 1L;

	// 红包金额
	private double red_packet_size;
	// 过期时间，毫秒时间戳文本
	private String end_time;

	public double getRed_packet_size() {
		return red_packet_size;
	}

	public String getEnd_time() {
		return end_time;
	}
}
