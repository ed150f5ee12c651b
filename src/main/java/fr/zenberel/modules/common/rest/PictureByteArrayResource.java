/*
 * Holds an image as a byte array together with its MediaType and a description, and exposes it as
 * a filename, a length and an input stream. Equality and hashing depend only on the bytes, so two
 * resources with the same content but different media types compare equal.
 */
package fr.zenberel.modules.common.rest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.springframework.http.MediaType;

public class PictureByteArrayResource  {

	/** The byte array to use as a resource. */
	private final byte[] byteArray;

	/** The MediaType */
	private final MediaType mediaType;
	
	/** The description. */
	private final String description;

	/**
	 * Create a new {@code PictureByteArrayResource}. The {@code MediaType} is set with the parameter
	 * 
	 * @param mediaType the MediaType of the picture
	 * @param byteArray byte array to use as resource.
	 * 
	 */
	public PictureByteArrayResource(byte[] byteArray, MediaType mediaType) {
		this (byteArray, mediaType ,"resource loaded from byte array");
	}
	
	/**
	 * Create a new {@code PictureByteArrayResource}. The {@code MediaType} is set with the parameter
	 * 
	 * @param mediaType the MediaType of the picture
	 * @param byteArray byte array to use as resource.
	 * @param description where the byte array comes from.
	 * Useful when creating an error message for failed resource access.
	 * 
	 */
	public PictureByteArrayResource(byte[] byteArray, MediaType mediaType, String description) {
		// Rejecting null here lets contentLength, getInputStream and hashCode use the array
		// without checks.
		if (byteArray == null) {
			throw new IllegalArgumentException("Byte array must not be null");
		}
		this.byteArray = byteArray;
		this.mediaType = mediaType;
		this.description = (description != null ? description : "");
	}


	/**
	 * Return the byte array held in this {@link PictureByteArrayResource}.
	 */
	public byte[] getByteArray() {
		// Returns the held array itself, not a copy, so changes made through it show in later
		// streams, lengths and equality.
		return byteArray;
	}
	
	/**
	 * Return the MediaType held in this {@link PictureByteArrayResource}.
	 */
	public MediaType getMediaType() {
		return mediaType;
	}
	
	/**
	 * Return the description for this resource.
	 * @return the description, or an empty String if none
	 */
	public String getDescription() {
		return description;
	}
	

	public String getFilename() {
		// The same name is returned for every resource, whatever its media type or description.
		return "myfile.jpg";
	}

	public long contentLength() {
			return byteArray.length;
	}

	public InputStream getInputStream () throws IOException {
		// A new stream is made on each call, so the content can be read more than once.
		return new ByteArrayInputStream(this.byteArray);
	}

	/**
	 * This implementation compares the underlying byte array.
	 * @see java.util.Arrays#equals(byte[], byte[])
	 */
	@Override
	public boolean equals (Object obj) {
		return (obj == this || (obj instanceof PictureByteArrayResource &&
				Arrays.equals(((PictureByteArrayResource) obj).byteArray, this.byteArray)));
	}

	/**
	 * This implementation derives the hash code from the length of the underlying byte array.
	 */
	
	@Override
	public int hashCode() {
		// Depends only on the length: equal arrays get equal hashes, and two different 3-byte
		// arrays, for example, share one hash too.
		return (byte[].class.hashCode() * 29 * byteArray.length);
	}

}
