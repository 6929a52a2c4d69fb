/*
 * Holds a TBox and an ABox side by side; both stay null until set, and the setters check nothing.
 */
package structures.ontology.tbox;

import structures.ontology.abox.ABox;

public class Ontology {
	private TBox tBox;
	private ABox aBox;
	
	public TBox gettBox() {
		return tBox;
	}

	public void settBox(TBox tBox) {
		this.tBox = tBox;
	}

	public ABox getaBox() {
		return aBox;
	}

	public void setaBox(ABox aBox) {
		this.aBox = aBox;
	}
}
