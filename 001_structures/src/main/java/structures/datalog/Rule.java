/*
 * Pairs a head with a body and prints them as head:-body. in either plain or DLV form. Rules sort
 * by the head's text and then by the body's text. Two rules compare equal when both of their parts
 * are equal.
 */
package structures.datalog;

public class Rule implements Comparable<Rule> {
	private static final String ENDRULE = ".";
	private static final String LEFTARROW = ":-";
	private Head head;
	private Body body;

	public Rule(){

	}

	public Rule(Head head, Body body){
		this.head = head;
		this.body = body;
	}

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	@Override
	public int hashCode() {
		// Head and body must both be set; the no-argument constructor leaves them null.
		return head.hashCode()*body.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Rule){
			Rule rule = (Rule)obj;
			if(head.equals(rule.getHead()) && body.equals(rule.getBody())){
				return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return head+LEFTARROW+body+ENDRULE;
	}
	
	public String toStringDLV(boolean isQuery, boolean extended) {

		if(isQuery){
			// A query keeps the head in its plain form; only the body switches to DLV notation.
			return  head + LEFTARROW + body.toStringDLV(extended) + ENDRULE;
		}
		else{
			return head.toStringDLV(extended) + LEFTARROW + body.toStringDLV(extended) + ENDRULE;
		}
	}

	@Override
	public int compareTo(Rule o) {
		// Equal rules return 0 here even when their text differs, for example bodies that list the
		// same atoms in another order.
		if(o.equals(this)){
			return 0;
		}
		int headResult = head.toString().compareTo(o.getHead().toString());
		return headResult != 0 ? headResult : body.toString().compareTo(o.getBody().toString());
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new Rule((Head) head.clone(), (Body) body.clone());
	}
	
	
}
