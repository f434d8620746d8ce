/* Stand-in for the Easemob customer-service SDK (com.hyphenate, see ChatClient). */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
