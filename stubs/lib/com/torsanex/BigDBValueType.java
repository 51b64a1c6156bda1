// Stand-in part of the backend client, written for this project (the client's missing parts):
// the type tag of a BigDBValue.
package com.torsanex;

enum BigDBValueType {
    String, Int, UInt, Long, Bool, Float, Double, ByteArray, DateTime, Obj, Array
}
