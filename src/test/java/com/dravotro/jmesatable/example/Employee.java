/*
 * JPA entity for one employee row, keyed by id, with a bean getter and setter for each of its
 * seven fields, which Hibernate and the tests' property-reading cell editors use.
 */
package com.dravotro.jmesatable.example;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The example's PO, mapped for Hibernate.
 */
@Entity
public class Employee {
	@Id
	private Integer id;
	private String name;
	private String email;
	private Integer age;
	private Double salary;
	/**
	 * EmployeeTable's mail column marks a row as unread when this equals "0".
	 */
	private String readFlag;
	/**
	 * Null when the employee has no file; the link column then links the row itself.
	 */
	private String fileId;

	/**
	 * Hibernate needs this no-argument constructor to create the rows it loads.
	 */
	public Employee() {
	}

	public Employee(Integer id, String name, String email, Integer age, Double salary, String readFlag, String fileId) {
		this.id = id;
		this.name = name;
		this.email = email;
		this.age = age;
		this.salary = salary;
		this.readFlag = readFlag;
		this.fileId = fileId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Double getSalary() {
		return salary;
	}

	public void setSalary(Double salary) {
		this.salary = salary;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
