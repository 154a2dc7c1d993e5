// Stand-in for the chat UI kit (part of the chat SDK, a cloud service that cannot be had): the base of
// the app's Constant class; the app uses none of the kit's keys, so it holds none.
package com.hyphenate.easeui;

public class EaseConstant {
}
