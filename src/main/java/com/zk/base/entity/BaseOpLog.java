/*
 * Operation log row; only its timestamp is mapped besides the key.
 */
package com.zk.base.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 操作日志，按 op_time 定时清理
 */
@Entity
@Table(name = "base_op_log")
public class BaseOpLog {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Mapped to op_time, the column the scheduled cleanup compares against the retention period.
	 */
	@Column(name = "op_time")
	private Date opTime;

	public Integer getId() {
		return id;
	}

	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}
}
