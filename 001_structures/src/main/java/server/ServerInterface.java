/*
 * Contract for loading TBox and query files, rewriting them into output files, and reading or
 * setting datatype-directive propagation.
 */
package server;

public interface ServerInterface {
	public void loadTBox(String fileName);
	
	public void loadQueries(String fileName);
	
	public void rewriteTBoxOnly(String outputFileName);
	
	public void rewriteQueriesOnly(String outputFileName);
	
	public boolean propagateDatatypesDirectives();
	
	public void setDatatypesDirectives(boolean datatypesDirectives);

}
