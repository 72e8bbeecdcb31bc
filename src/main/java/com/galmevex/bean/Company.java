/*
 * Serializable holder for a company's id, type and name, kept in public fields.
 */
package com.galmevex.bean;

import java.io.Serializable;

public class Company implements Serializable{
	public int id;
	public String compType;
	public String companyName;
}
