/*
 * Unchecked error type built on InternalError, with or without a message.
 */
package appmain;

public final class AppError extends InternalError {

	public AppError() {
		super();
	}

	public AppError(String msg) {
		super(msg);
	}
}
