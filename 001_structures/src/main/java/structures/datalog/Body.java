/*
 * Holds the right-hand side of a rule as three separately kept lists: positive atoms, negated
 * atoms and inequalities. Equality ignores the order inside each list, and the hash is built from
 * sets so that order does not affect it either. Both text forms print the positive atoms first,
 * then the negated atoms, then the inequalities, all separated by commas. clone copies every
 * element into new lists.
 */
package structures.datalog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Body {
	private List<Atom> atoms;
	private List<NegatedAtom> negatedAtoms;
	private List<Inequality> inequalities;


	public Body(){
		atoms = new LinkedList<Atom>();
		negatedAtoms = new LinkedList<>();
		inequalities = new LinkedList<>();
	}

	public List<Atom> getAtoms() {
		return atoms;
	}

	public void setAtoms(List<Atom> atoms) {
		this.atoms = atoms;
	}

	public void addAtom(Atom a){
		this.atoms.add(a);
	}

	public void removeAtom(Atom a){
		atoms.remove(a);
	}

	public List<Inequality> getInequalities() {
		return inequalities;
	}

	public void setInequalities(List<Inequality> inequalities) {
		this.inequalities = inequalities;
	}


	public void addInequality(Inequality i){
		inequalities.add(i);
	}

	public void removeInequality(Inequality i){
		inequalities.remove(i);
	}

	public List<NegatedAtom> getNegatedAtoms() {
		return negatedAtoms;
	}

	public void setNegatedAtoms(List<NegatedAtom> negatedAtoms) {
		this.negatedAtoms = negatedAtoms;
	}

	public void addNegatedAtom(NegatedAtom na){
		negatedAtoms.add(na);
	}

	public void removeNegatedAtom(NegatedAtom na){
		negatedAtoms.remove(na);
	}

	@Override
	public int hashCode() {
		// Wrapping the lists in HashSets makes the hash independent of element order, so
		// reordering a list does not change it.
		return new HashSet<Atom>(atoms).hashCode() + new HashSet<Inequality>(inequalities).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Body){
			Body b = (Body)obj;
			// Each list is compared first by size and then by containment, so a body p(X),q(Y)
			// equals a body q(Y),p(X).
			if(b.getAtoms().size() != atoms.size()){
				return false;
			}
			if(b.getInequalities().size() != inequalities.size()){
				return false;
			}
			if(b.getNegatedAtoms().size() != negatedAtoms.size()){
				return false;
			}
			for(Atom a : b.getAtoms()){
				if(!atoms.contains(a)){
					return false;
				}
			}
			for(NegatedAtom na : b.getNegatedAtoms()){
				if(!negatedAtoms.contains(na)){
					return false;
				}
			}
			for(Inequality i : b.getInequalities()){
				if(!inequalities.contains(i)){
					return false;
				}
			}
			return true;	
		}
		return false;
	}
	
	@Override
	public String toString() {
		String result = "";
		for(Iterator<Atom> iterator = atoms.iterator(); iterator.hasNext();){
			Atom a = iterator.next();
			result += a;
			if(iterator.hasNext()){
				result += ",";
			}
		}
		// A separator follows the positive atoms only when something else comes after them, so a
		// body with only atoms ends without a trailing comma.
		if(atoms.size()>0 && (inequalities.size()>0 || negatedAtoms.size()>0)){
			result += ",";
		}
		
		for(Iterator<NegatedAtom> iterator = negatedAtoms.iterator(); iterator.hasNext();){
			NegatedAtom na = iterator.next();
			result += na;
			if(iterator.hasNext()){
				result += ",";
			}
		}
		
		// This comma is added only when negated atoms were printed. With none, the comma after the
		// positive atoms already separates them from the inequalities. With no atoms either, the
		// output starts directly with the first inequality.
		if(negatedAtoms.size()>0 && inequalities.size()>0){
			result += ",";
		}
		
		for(Iterator<Inequality> iterator = inequalities.iterator(); iterator.hasNext();){
			Inequality inequality = iterator.next();
			result += inequality;
			if(iterator.hasNext()){
				result += ",";
			}
		}
		return result;
	}
	
	public String toStringDLV(boolean extended) {
		String result = "";
		for(Iterator<Atom> iterator = atoms.iterator(); iterator.hasNext();){
			Atom a = iterator.next();
			// Atoms and negated atoms use their DLV form, while the inequalities below keep their
			// plain toString.
			result += a.toStringDLV(extended);
			if(iterator.hasNext()){
				result += ",";
			}
		}
		if(atoms.size()>0 && (inequalities.size()>0 || negatedAtoms.size()>0)){
			result += ",";
		}
		
		for(Iterator<NegatedAtom> iterator = negatedAtoms.iterator(); iterator.hasNext();){
			NegatedAtom na = iterator.next();
			result += na.toStringDLV(extended);
			if(iterator.hasNext()){
				result += ",";
			}
		}
		
		if(negatedAtoms.size()>0 && inequalities.size()>0){
			result += ",";
		}
		
		for(Iterator<Inequality> iterator = inequalities.iterator(); iterator.hasNext();){
			Inequality inequality = iterator.next();
			result += inequality;
			if(iterator.hasNext()){
				result += ",";
			}
		}
		return result;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Elements are cloned one by one into the new lists, so the copy's lists can be changed
		// without affecting this body.
		Body result = new Body();
		for(Atom a : atoms){
			result.getAtoms().add((Atom) a.clone());
		}
		for(Inequality i : inequalities){
			result.getInequalities().add((Inequality) i.clone());
		}
		for(NegatedAtom na : negatedAtoms){
			result.addNegatedAtom((NegatedAtom) na.clone());
		}
		return result;
	}
	
	
}
