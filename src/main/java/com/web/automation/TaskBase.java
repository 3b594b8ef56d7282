package com.web.automation;

/**
 * Base for commands: execute() fills response, then run() waits on waiter before formatting the
 * result and dispatching it with taskId.
 */
public abstract class TaskBase implements Runnable
{
	public void setup(HookManager callback, CommandRequest args, int commandId)
	{
		// Cleared on every setup so one task object can be reused for another command.
		waiter.reset();
		cancelled = false;
		
		this.callback = callback;
		this.response = new ResultXmlBuilder();
		this.taskId = commandId;
		this.arguments = args;
	}
		
	protected Signal waiter = new Signal(false);
	protected boolean cancelled = false;
	
	protected CommandRequest arguments;
	protected ResultXmlBuilder response;
	protected HookManager callback;
	protected int taskId;
	
	protected abstract String format(String value);
	
	protected String getResult()
	{
		try
		{
			return response.getResultString();
		}
		catch (NullPointerException e)
		{
			TraceLog.errorFormat("PlayTaskBase", "Not answered task %s.", this.getClass().getName());
			throw e;
		}
	}
	
	protected void reportException()
	{
		response.addCodeText(ErrorCode.Exception, "Null Pointer");
	}
	
	protected abstract void execute();
	
	@Override
	public final void run()
	{
		execute();

		try
		{
			waiter.await();
		}
		catch (InterruptedException e)
		{
		}

		// A cancelled task never dispatches, so callback gets nothing for that command. It is
		// checked after the wait, since the runnable that cancels runs on the UI thread.
		if(!cancelled)
		{
			String value = format(getResult());
			
			callback.dispatchResult(value, taskId);
		}
	}
}
