/*
 * Carries one student course id string, which stays null until its setter is called.
 */
package cn.telretra.mobile.entity;

public class ClassDetailRequest {
	private String student_course_id;

	public String getStudent_course_id() {
		return student_course_id;
	}

	public void setStudent_course_id(String student_course_id) {
		this.student_course_id = student_course_id;
	}

}
