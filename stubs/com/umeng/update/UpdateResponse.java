// Stand-in for the Umeng update SDK, which is not served here: a plain stand-in; the answer of a
// check that found an update (the callers read nothing from it).
package com.umeng.update;

public class UpdateResponse {
}
