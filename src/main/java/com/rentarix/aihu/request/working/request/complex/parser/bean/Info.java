/*
 * Three public fields that group the parsed user with its doctor and employee records.
 */
package com.rentarix.aihu.request.working.request.complex.parser.bean;

import com.rentarix.aihu.model.Doctor;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.People;

/**
 * 一条用户信息的解析结果：用户本身，是医生时的医生信息，是员工时的员工信息
 */
public class Info {
	public People people;
	public Doctor doctor;
	public Employee employee;
}
