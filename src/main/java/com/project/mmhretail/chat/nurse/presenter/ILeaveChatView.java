/*
 * View type for LeaveChatPresenter; it adds nothing, so it has exactly the INurseView callbacks.
 */
package com.project.mmhretail.chat.nurse.presenter;

public interface ILeaveChatView extends INurseView{
	
}
