// Stand-in for the framework's UserLoginEvent: posted on EventBus after a login; BaseFragment hands it to onUserLogin.
package com.kids.commonframe.base.bean;

public class UserLoginEvent {
}
