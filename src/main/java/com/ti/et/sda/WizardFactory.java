package com.ti.et.sda;

import com.ti.et.sda.activation.ActivationListener;

public abstract class WizardFactory {
	/**
	 * Null when the no-argument constructor is used.
	 */
	protected ActivationListener listener;
	
	/**
	 * Constructor with activation listener.
	 * @param listener
	 */
	public WizardFactory(ActivationListener listener){
		super();
		this.listener = listener;
	}
	
	/**
	 * Constructor without activation listener.
	 */
	public WizardFactory(){
		super();
	}
	
	/**
	 * Creates activator based on implementation type.
	 * @param impl
	 */
	public abstract Activator createActivator(Implementation impl);
	
	/**
	 * Selects which activator variant createActivator builds.
	 */
	public enum Implementation{
		SWING,
		FX,
		SILENT,
		TIADMIN
	}
}
