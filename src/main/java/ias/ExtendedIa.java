/*
 * Pairs an insemination record with its cow in one mutable holder; the two-argument constructor
 * just sets both fields.
 */
package ias;

import vacas.Vaca;

public class ExtendedIa {

	private Ia ia;
	private Vaca cow;
	
	public ExtendedIa(){
		super();
	}
	
	public ExtendedIa(Ia ia, Vaca cow){
		this();
		setIa(ia);
		setCow(cow);
	}

	public Ia getIa() {
		return ia;
	}

	public void setIa(Ia ia) {
		this.ia = ia;
	}

	public Vaca getCow() {
		return cow;
	}

	public void setCow(Vaca cow) {
		this.cow = cow;
	}
}
