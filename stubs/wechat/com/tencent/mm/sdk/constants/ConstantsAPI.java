// Stand-in for the WeChat SDK: the command types this app reads.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TOWX = 2;
	int COMMAND_PAY_BY_WX = 5;
}
