// Stand-in for the EaseMob chat SDK's com.easemob.chat.EMContact: whom a conversation is with; a
// group is one.
package com.easemob.chat;

public class EMContact {
}
