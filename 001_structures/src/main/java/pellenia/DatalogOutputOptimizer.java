package pellenia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import structures.datalog.Atom;
import structures.datalog.Body;
import structures.datalog.Head;
import structures.datalog.Program;
import structures.datalog.Rule;
import structures.datalog.Term;
import structures.datalog.Variable;

/**
 * Optimizes the Datalog programs of the rewriting: separates the predicates defined by
 * rules (IDB) from the stored ones (EDB), and replaces the predicates joined by 
 * symmetric rules with one of them.
 *
 */
public class DatalogOutputOptimizer {

	/**
	 * Suffix of the name that a predicate defined by rules takes.
	 */
	public static final String IDB_SUFFIX = "_IDB";

	private static final String VARIABLE_SYMBOL = "X";

	/**
	 * Finds the predicates that occur in the heads of the rules of a program.
	 * 
	 * @param p the program
	 * @return the IDB predicates of {@code p}
	 */
	public Set<String> headPredicates(Program p) {
		Set<String> result = new HashSet<String>();
		for (Rule rule : p.getRules())
			result.add(rule.getHead().getAtom().getPredicateName());
		return result;
	}

	/**
	 * Renames every atom whose predicate is a head predicate to its IDB name.
	 * 
	 * @param p the program
	 * @param headPredicates the predicates to be renamed
	 * @param bridgeRules whether a rule p_IDB(X1,...,Xn) :- p(X1,...,Xn) has to bring 
	 * 		  the stored facts of each such predicate over
	 * @return the new program
	 * @throws CloneNotSupportedException if a rule cannot be cloned
	 */
	public Program separateCompletionRules(Program p, Set<String> headPredicates, boolean bridgeRules) 
			throws CloneNotSupportedException {
		Map<String, String> idbNames = idbNames(headPredicates);
		Program result = new Program();
		Map<String, Integer> arities = new HashMap<String, Integer>();
		for (Rule rule : p.getRules()) {
			Atom head = rule.getHead().getAtom();
			arities.put(head.getPredicateName(), head.getTerms().size());
			result.addRule(renamePredicates(rule, idbNames, true));
		}
		if (bridgeRules) {
			for (String predicate : headPredicates) {
				List<Term> terms = new ArrayList<Term>();
				for (int i = 1; i <= arities.get(predicate); i++)
					terms.add(new Variable(VARIABLE_SYMBOL + i));
				result.addRule(createRule(idbNames.get(predicate), predicate, terms));
			}
		}
		return result;
	}

	/**
	 * Renames the body atoms of the query rules whose predicate is a head predicate 
	 * of the TBox program to its IDB name.
	 * 
	 * @param q the query program
	 * @param headPredicates the head predicates of the TBox program
	 * @return the new program
	 * @throws CloneNotSupportedException if a rule cannot be cloned
	 */
	public Program separateQueries(Program q, Set<String> headPredicates) throws CloneNotSupportedException {
		Map<String, String> idbNames = idbNames(headPredicates);
		Program result = new Program();
		for (Rule rule : q.getRules())
			result.addRule(renamePredicates(rule, idbNames, false));
		return result;
	}

	/**
	 * Finds the symmetric rules of a program, A(args) :- B(args) and B(args) :- A(args), and
	 * chooses a representative for each group of predicates that they join: its least name.
	 * 
	 * @param p the program
	 * @param removed the set that receives the symmetric rules
	 * @return every other predicate of a group, mapped to the representative of its group
	 */
	public Map<String, String> removeSymmetricRules(Program p, Set<Rule> removed) {
		Map<String, String> representatives = new HashMap<String, String>();
		for (Rule rule : p.getRules()) {
			Body body = rule.getBody();
			if (body.getAtoms().size() != 1 || !body.getInequalities().isEmpty() || !body.getNegatedAtoms().isEmpty())
				continue;
			Atom head = rule.getHead().getAtom();
			Atom bodyAtom = body.getAtoms().get(0);
			if (head.getPredicateName().equals(bodyAtom.getPredicateName()) || !head.getTerms().equals(bodyAtom.getTerms()))
				continue;
			Rule reversed = createRule(bodyAtom.getPredicateName(), head.getPredicateName(), head.getTerms());
			if (p.getRules().contains(reversed)) {
				removed.add(rule);
				// joins the two groups under the least representative
				String first = representative(representatives, head.getPredicateName());
				String second = representative(representatives, bodyAtom.getPredicateName());
				if (first.compareTo(second) < 0)
					representatives.put(second, first);
				else if (second.compareTo(first) < 0)
					representatives.put(first, second);
			}
		}
		Map<String, String> result = new HashMap<String, String>();
		for (String predicate : representatives.keySet())
			result.put(predicate, representative(representatives, predicate));
		return result;
	}

	/**
	 * Removes the given rules from a program and renames the predicates of the others. 
	 * A rule rep(args) :- M(args) is kept for each replaced predicate M that a removed rule reads.
	 * 
	 * @param p the program
	 * @param removed the rules to be removed
	 * @param subs the new name of each replaced predicate
	 * @throws CloneNotSupportedException if a rule cannot be cloned
	 */
	public void replaceSimmetricPredicates(Program p, Set<Rule> removed, Map<String, String> subs) 
			throws CloneNotSupportedException {
		Set<Rule> rules = new HashSet<Rule>();
		for (Rule rule : p.getRules()) {
			if (removed.contains(rule)) {
				Atom bodyAtom = rule.getBody().getAtoms().get(0);
				if (subs.containsKey(bodyAtom.getPredicateName()))
					rules.add(createRule(subs.get(bodyAtom.getPredicateName()), bodyAtom.getPredicateName(), 
							bodyAtom.getTerms()));
			} else
				rules.add(renamePredicates(rule, subs, true));
		}
		p.setRules(rules);
	}

	private Map<String, String> idbNames(Set<String> headPredicates) {
		Map<String, String> result = new HashMap<String, String>();
		for (String predicate : headPredicates)
			result.put(predicate, predicate + IDB_SUFFIX);
		return result;
	}

	private String representative(Map<String, String> representatives, String predicate) {
		while (representatives.containsKey(predicate))
			predicate = representatives.get(predicate);
		return predicate;
	}

	/**
	 * Returns a copy of the rule in which the predicates of the body, and of the head
	 * if {@code head} is set, are renamed by {@code names}.
	 */
	private Rule renamePredicates(Rule rule, Map<String, String> names, boolean head) 
			throws CloneNotSupportedException {
		Rule result = (Rule) rule.clone();
		List<Atom> atoms = new ArrayList<Atom>(result.getBody().getAtoms());
		if (head)
			atoms.add(result.getHead().getAtom());
		for (Atom atom : atoms)
			if (names.containsKey(atom.getPredicateName()))
				atom.setPredicateName(names.get(atom.getPredicateName()));
		return result;
	}

	/**
	 * Creates the rule headPredicate(terms) :- bodyPredicate(terms).
	 */
	private Rule createRule(String headPredicate, String bodyPredicate, List<Term> terms) {
		Atom headAtom = new Atom(headPredicate, terms.size());
		headAtom.setTerms(new ArrayList<Term>(terms));
		Atom bodyAtom = new Atom(bodyPredicate, terms.size());
		bodyAtom.setTerms(new ArrayList<Term>(terms));
		Head head = new Head();
		head.setAtom(headAtom);
		Body body = new Body();
		body.addAtom(bodyAtom);
		return new Rule(head, body);
	}
}
