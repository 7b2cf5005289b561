/*
 * Persistent login account holding a unique username, a password digest, a superuser flag and a
 * set of assigned areas. AuthRealm looks the row up by username and compares the digest. After
 * login, the entity itself becomes the Shiro principal and is placed in the HTTP session by
 * AuthLoginAction.
 */
package com.zk.auth.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * 系统用户。所属区域随用户加载（用户保存在会话中）
 */
@Entity
@Table(name = "auth_user")
public class AuthUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database on insert, so it stays null until the entity is first saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * AuthRealm finds accounts by this property, so uniqueness keeps each login name matched to
	 * one row.
	 */
	@Column(unique = true, nullable = false)
	private String username;

	/** SHA-256 十六进制摘要 */
	private String password;

	/**
	 * Defaults to false so new accounts get no permissions unless the flag is set explicitly.
	 */
	@Column(name = "is_superuser")
	private Boolean isSuperuser = false;

	/**
	 * Ownership of the link rows sits on this side, in auth_user_area; adding or removing areas
	 * here changes that table.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "auth_user_area", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "area_id"))
	private Set<BaseArea> areaSet = new HashSet<BaseArea>();

	public Integer getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getIsSuperuser() {
		return isSuperuser;
	}

	public void setIsSuperuser(Boolean isSuperuser) {
		this.isSuperuser = isSuperuser;
	}

	/**
	 * Returns the mapped collection itself, with no setter, so area assignments are changed by
	 * editing this set.
	 */
	public Set<BaseArea> getAreaSet() {
		return areaSet;
	}
}
