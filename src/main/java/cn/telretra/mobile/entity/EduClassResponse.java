/*
 * Carries one page of course entries in data, typed as CourseBean, the same entry type
 * StateResponse lists for the Study tab.
 */
package cn.telretra.mobile.entity;

import com.kids.commonframe.base.BaseEntity;
import java.util.List;

/**
 * A page of courses from /course/get_user_{xj,aq,taxi}_list.
 */
public class EduClassResponse extends BaseEntity {
    private List<CourseBean> data;

    public List<CourseBean> getData() {
        return data;
    }

    public void setData(List<CourseBean> data) {
        this.data = data;
    }
}
