/*
 * Unchecked base exception for API failures; callers need not declare it.
 */
package cn.melvoto.api.exceptions;

public class ApiException extends RuntimeException{

}
