/*
 * Unchecked exception thrown by execute that keeps the request handler which failed.
 */
package unnamed;

public class BaseRequestException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	private BaseNetworkHandler mHandler;

	public BaseRequestException(BaseNetworkHandler handler) {
		mHandler = handler;
	}
	
	

}
