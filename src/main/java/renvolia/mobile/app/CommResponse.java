package renvolia.mobile.app;

/**
 * Result of one HTTP exchange made by ADDUtil (getCommunicationStream, getImageStream).
 * errorCode 0 means success; otherwise errorMessage says what went wrong.
 */
public class CommResponse
{
	public String content = null;
	public String contentType = null;
	public byte[] byteContent = null;
	public int errorCode = 0;
	public String errorMessage = null;

	public CommResponse()
	{
	}
}
