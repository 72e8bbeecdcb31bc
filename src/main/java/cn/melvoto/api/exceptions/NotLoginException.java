package cn.melvoto.api.exceptions;

/**
 * 
 * 当请求某一API时，如果该用户尚未登录，将会收到此异常
 */
public class NotLoginException extends ApiException {
	
}
