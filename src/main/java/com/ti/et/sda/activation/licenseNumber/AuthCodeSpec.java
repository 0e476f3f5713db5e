/*
 * Holds fields decoded from a license number: product id, license type, version parts, the code
 * and its checksums. Equality and hashing use only productId, config, version, majorVersion,
 * minorVersion and serialize, so two specs with those six equal match even when their authCode,
 * dataCRC or codeCRC differ.
 */
package com.ti.et.sda.activation.licenseNumber;

import com.ti.et.sda.license.LicenseType;

public class AuthCodeSpec
{
	/**
	 * LNDecoder builds it from two 5-bit alphabet indexes, giving 0 to 1023 when both characters
	 * are valid.
	 */
	private int productId;  // 10 bits integer
  private LicenseType config;
  private int version;
  private int majorVersion;
  private int minorVersion;
  private int serialize;
	private String authCode;
  private int dataCRC;
  private String codeCRC;

	public int getDataCRC()
	{
		return dataCRC;
	}
	public void setDataCRC(int dataCRC)
	{
		this.dataCRC = dataCRC;
	}
	public String getCodeCRC()
	{
		return codeCRC;
	}
	public void setCodeCRC(String codeCRC)
	{
		this.codeCRC = codeCRC;
	}
  public int getProductId()
	{
		return productId;
	}
	public void setProductId(int productId)
	{
		this.productId = productId;
	}
	public LicenseType getConfig()
	{
		return config;
	}
	public void setConfig(LicenseType config)
	{
		this.config = config;
	}
	public int getVersion()
	{
		return version;
	}
	public void setVersion(int version)
	{
		this.version = version;
	}
	public int getMajorVersion()
	{
		return majorVersion;
	}
	public void setMajorVersion(int majorVersion)
	{
		this.majorVersion = majorVersion;
	}
	public int getMinorVersion()
	{
		return minorVersion;
	}
	public void setMinorVersion(int minorVersion)
	{
		this.minorVersion = minorVersion;
	}
	public int getSerialize()
	{
		return serialize;
	}
	public void setSerialize(int serialize)
	{
		this.serialize = serialize;
	}

	public String getAuthCode()
	{
		return authCode;
	}

	public void setAuthCode(String authCode)
	{
		this.authCode = authCode;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// config must be set before hashing, since getValue is called on it and a null config
		// throws NullPointerException.
		result = prime * result + config.getValue();
		result = prime * result + majorVersion;
		result = prime * result + minorVersion;
		result = prime * result + productId;
		result = prime * result + serialize;
		result = prime * result + version;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AuthCodeSpec other = (AuthCodeSpec) obj;
		// Compared with ==, so both specs must hold the same LicenseType instance.
		if (config != other.config)
			return false;
		if (majorVersion != other.majorVersion)
			return false;
		if (minorVersion != other.minorVersion)
			return false;
		if (productId != other.productId)
			return false;
		if (serialize != other.serialize)
			return false;
		if (version != other.version)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		// Fields appear in the order version, productId, majorVersion, minorVersion, config,
		// serialize, which differs from their declaration order; fields never set print as 0 or
		// null.
		result.append("["+version+": "+productId+": "+majorVersion+": "+minorVersion+": "+config+": "+serialize+"]");
		
		return result.toString();
	}
	
	

}
