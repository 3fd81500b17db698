// Stand-in for the EaseMob chat SDK's com.easemob.chat.MessageBody: what a message carries.
package com.easemob.chat;

public abstract class MessageBody {
}
