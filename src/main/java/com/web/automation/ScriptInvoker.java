package com.web.automation;

import java.util.concurrent.TimeoutException;

/**
 * Runs JavaScript in a page and returns the result as text; implementations block the caller until
 * an answer arrives or the wait times out.
 */
public interface ScriptInvoker {
	/**
     * Выполнить произвольный скрипт
     * @param script текст скрипта без метки "javascript:". Типовой формат скрипта: <code>"function() {...}"</code>
     * @param logErrors Логировать возможные ошибки выполнения
     * @throws TimeoutException истекло время ожидания ответа от браузера
     */
	String executeScript(String script, boolean logErrors) throws TimeoutException;
	
	/**
	 * Вызвать функцию по имени. 
	 * @param functionName имя функции, расположенной в document.
	 * @param arguments аргументы функции.
	 * @return результат вызова функции (результат преобразован в строку).
	 * @throws TimeoutException
	 */
	public String callFunction(String functionName, Object... arguments) throws TimeoutException;
}
