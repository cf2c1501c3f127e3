/*
 * Wraps a SPiD SDK failure, or a plain message, in an unchecked exception whose public ErrorType
 * says what kind of failure it was. For OAuth errors the kind comes from the error string. For
 * other SPiD exceptions it comes from the first known key in the descriptions map, and that key's
 * description also becomes the message. Unrecognised causes stay OTHER.
 */
package no.vg.android.spid;

import com.spid.android.sdk.exceptions.SPiDException;
import com.spid.android.sdk.exceptions.SPiDOAuthException;

import java.util.Map;

// Own exception type wrapping SPiD errors, with a stable "error type" value on an enum
public class VgSpidException extends RuntimeException
{
	public enum Type
	{
		OTHER,
		INVALID_USER_CREDENTIALS,
		UNVERIFIED_USER,
		USERNAME_EXISTS,
		ACCOUNT_BLOCKED,
		INVALID_EMAIL,
		PASSWORD_NOT_ACCEPTED,
		SAVE_SMARTLOCK_FAILED,
		TRANSFER_CODE_FETCH_FAILED,
	}

	// Public, accessible state
	public Type ErrorType;

	/**
	 * Sets only the type; message and cause stay null.
	 */
	public VgSpidException(Type type)
	{
		this.ErrorType = type;
	}

	public VgSpidException(Type type, String message)
	{
		super(message);
		this.ErrorType = type;
	}

	/**
	 * The cause-only constructor works out the message and a type first; the given type then
	 * overwrites that type.
	 */
	public VgSpidException(Type type, Throwable inner)
	{
		this(inner);

		this.ErrorType = type;
	}

	public VgSpidException(Throwable inner)
	{
		// The message must be built by a static helper because nothing may run before super.
		super(getHumanReadableError(inner), inner);

		ErrorType = Type.OTHER;

		if (inner instanceof SPiDOAuthException)
		{
			SPiDOAuthException ex = (SPiDOAuthException) inner;

			String errorStr = ex.getError();

			// Any other error string, or null, leaves OTHER.
			if ("invalid_user_credentials".equals(errorStr))
				ErrorType = Type.INVALID_USER_CREDENTIALS;

			if ("unverified_user".equals(errorStr))
				ErrorType = Type.UNVERIFIED_USER;
		}
		else if (inner instanceof SPiDException)
		{
			// The scan order decides here: descriptions holding both "email" and "password" give
			// "email", so INVALID_EMAIL.
			String errorStr = tryGetFirstDescriptionKey(inner);

			if ("blocked".equals(errorStr))
				ErrorType = Type.ACCOUNT_BLOCKED;

			if ("exists".equals(errorStr))
				ErrorType = Type.USERNAME_EXISTS;

			if ("email".equals(errorStr))
				ErrorType = Type.INVALID_EMAIL;

			if ("password".equals(errorStr))
				ErrorType = Type.PASSWORD_NOT_ACCEPTED;
		}
	}

	private static String getHumanReadableError(Throwable inner)
	{
		String message = inner.getMessage();

		String descKey = tryGetFirstDescriptionKey(inner);
		if (descKey != null)
		{
			// The text under the matched key replaces getMessage(); without a match the original
			// message is kept.
			message = ((SPiDException)inner).getDescriptions().get(descKey);
		}

		return message;
	}

	private static String tryGetFirstDescriptionKey(Throwable inner)
	{
		if (inner instanceof SPiDException)
		{
			SPiDException ex = (SPiDException)inner;
			Map<String, String> descs = ex.getDescriptions();

			String[] possibleErrors = new String[] {
					"blocked",
					"exists",
					"email",
					"password"
			};

			for (String possibleError : possibleErrors)
			{
				if (descs.containsKey(possibleError))
					return possibleError;
			}
		}

		// Null for non-SPiD causes or when no known key is present; the callers put the literal on
		// the left of equals, so null simply matches nothing.
		return null;
	}
}
