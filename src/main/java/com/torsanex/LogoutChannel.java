/*
 * Wraps another channel and forwards token access and calls to it until a constant error is set;
 * from then on no call reaches the inner channel, and the blocking call throws that error while
 * the callback call reports it.
 */
package com.torsanex;

class LogoutChannel extends TorsaNexChannel {
	private TorsaNexChannel inner;

	LogoutChannel(TorsaNexChannel inner) {
		this.inner = inner;
	}
	
	public String getToken() { return inner.getToken(); }
	private TorsaNexError constantError;
	public void setConstantError(TorsaNexError error) { constantError = error; }
	public void setToken(String token) { inner.setToken(token); }
	
	@Override
	public <O extends _IProtobufMessage> O call(int methodId, _IProtobufMessage args, O output)
			throws TorsaNexError {
		if(constantError != null) throw constantError;
		return inner.call(methodId, args, output);
	}

	@Override
	public <O extends _IProtobufMessage> void call(int methodId, _IProtobufMessage args,
			O output, Callback<O> callback) {
		if(constantError != null) {
			// Without a callback the error is dropped and nothing else happens.
			if(callback != null) callback.onError(constantError);
		} else
			inner.call(methodId, args, output, callback);
	}
}
