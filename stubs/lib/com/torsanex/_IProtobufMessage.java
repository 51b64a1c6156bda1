// Stand-in part of the backend client, written for this project (the client's missing parts):
// marks the arguments and answers of the backend's calls; their public fields go on the wire.
package com.torsanex;

interface _IProtobufMessage {
}
