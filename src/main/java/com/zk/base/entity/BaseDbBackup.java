package com.zk.base.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据库备份记录
 */
@Entity
@Table(name = "base_db_backup")
public class BaseDbBackup {
	/**
	 * Identity key assigned by the database; the entity has no other mapped column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	public Integer getId() {
		return id;
	}
}
