/*
 * One selectable entry of a dictionary: a stored integer value, a display name and a sort
 * position.
 */
package com.zk.base.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 数据字典值
 */
@Entity
@Table(name = "base_dictionary_value")
public class BaseDictionaryValue {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * Owning link to the dictionary header, written to dictionary_id.
	 */
	@ManyToOne
	@JoinColumn(name = "dictionary_id")
	private BaseDictionary dictionary;

	/**
	 * This integer becomes the option value in the HTML output of BaseCodeDirective.
	 */
	@Column(name = "dict_value")
	private Integer value;

	private String name;

	/**
	 * BaseCodeDirective sorts entries by this field, so it sets the option order.
	 */
	private Integer position;

	public void setDictionary(BaseDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	/**
	 * BaseCodeDirective passes the name through PageUtil.i18n before output, so it may hold a
	 * translation key.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
}
