/*
 * Represents a predicate applied to an ordered list of terms, with a name and an arity that is
 * stored separately and not derived from the term list. Equality looks at the name and at the
 * terms position by position. clone copies each term through the term's own clone, and flip builds
 * on that copy to reverse the argument order. Two text forms exist: name(t1,t2) and an
 * angle-bracketed form that can strip a namespace prefix.
 */
package structures.datalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Atom {
	public static final String TOP_PREDICATE = "Top";
	public static final String BOTTOM_PREDICATE = "Nothing";
	private String predicateName;
	private int arity;
	private List<Term> terms;

	public Atom(){
		terms = new ArrayList<Term>();
	}

	public Atom(String predicate, int arity){
		this.predicateName = predicate;
		this.arity = arity;
		terms = new ArrayList<>();
	}

	public String getPredicateName() {
		return predicateName;
	}

	public void setPredicateName(String predicateName) {
		this.predicateName = predicateName;
	}

	public int getArity() {
		return arity;
	}

	public void setArity(int arity) {
		this.arity = arity;
	}

	public List<Term> getTerms() {
		return terms;
	}

	public void setTerms(List<Term> terms) {
		this.terms = terms;
	}

	public void addTerm(Term t){
		terms.add(t);
	}
	public void removeTerm(Term t){
		terms.remove(t);
	}

	/**
	 * Reverses the clone's list, so the receiver keeps its own order; for example p(a,b) yields
	 * p(b,a).
	 */
	public Atom flip() throws CloneNotSupportedException{
		Atom result = (Atom) this.clone();
		Collections.reverse(result.getTerms());
		return result;
	}

	@Override
	public int hashCode() {
		return (predicateName.hashCode()+arity)*(terms.hashCode());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Terms are compared by position, so p(a,b) and p(b,a) are not equal.
		if(obj instanceof Atom){
			Atom a = (Atom)obj;
			if(!predicateName.equals(a.getPredicateName())){
				return false;
			}
			if(a.getTerms().size() != terms.size()){
				return false;
			}
			for(int i = 0; i < terms.size(); i++){
				if(!terms.get(i).equals(a.getTerms().get(i))){
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		String result = predicateName;
		if(terms.size()>0){
			result += "(";
			for(Iterator<Term> iterator = terms.iterator(); iterator.hasNext();){
				Term term = iterator.next();
				result += term;
				if(iterator.hasNext()){
					result += ",";
				}
			}
			result += ")";
		}
		return result;
	}
	
	public String toStringDLV(boolean extended) {
		// Without extended, a name like ns#Person prints as <Person>; the terms still use their
		// plain toString.
		String result = extended?"<"+predicateName+">":"<"+removeNS(predicateName)+">";
		if(terms.size()>0){
			result += "(";
			for(Iterator<Term> iterator = terms.iterator(); iterator.hasNext();){
				Term term = iterator.next();
				result += term;
				if(iterator.hasNext()){
					result += ",";
				}
			}
			result += ")";
		}
		return result;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a fresh term list rather than sharing this one, so adding, removing or reordering
		// terms in the copy leaves the original list untouched.
		Atom result = new Atom();
		result.setPredicateName(predicateName);
		result.setArity(arity);
		for(Term t : terms){
			result.getTerms().add((Term)t.clone());
		}
		return result;
	}
	
	// Returns the part after '#', or the whole URI if there is none
	private String removeNS(String uri){
		// With several '#' signs only the piece between the first two is kept: a#b#c gives b.
		String[] result = uri.split("#");
		return result.length>1?result[1]:uri;
	}

	

}
