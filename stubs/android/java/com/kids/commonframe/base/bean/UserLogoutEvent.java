// Stand-in for the framework's UserLogoutEvent: posted on EventBus after a logout; BaseFragment turns it into onUserLoginout.
package com.kids.commonframe.base.bean;

public class UserLogoutEvent {
}
