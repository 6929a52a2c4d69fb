/*
 * Command-line entry point: it reads a flag from the first argument, builds one Server, loads a
 * TBox file and, for query modes, a query file, and then calls one rewrite method that writes to
 * the given output paths. Datatype variants call setDatatypesDirectives(true) after loading and
 * before rewriting. The order is the same in every mode: load, optionally set directives, then
 * rewrite. Help, unknown flags and too few arguments all print the usage text and stop without
 * building a Server.
 */
package server;

public class ServerCommandLine {

	/**
	 * Flags are matched against args[0] with exact, case-sensitive equals. Each "d"-suffixed
	 * variant differs from its base flag only in turning datatype directives on.
	 */
	private static final String TBOX_ONLY = "-t";
	private static final String TBOX_ONLY_DATATYPES = "-td";
	private static final String TBOX_QUERY = "-tq";
	private static final String TBOX_QUERY_DATATYPES = "-tqd";
	private static final String TBOX_QUERY_SEPARATED = "-stq";
	private static final String TBOX_QUERY_SEPARATED_DATATYPES = "-stqd";
	private static final String TBOX_QUERY_SYMMETRIC = "-itq";
	private static final String TBOX_QUERY_SYMMETRIC_DATATYPES = "-itqd";
	private static final String TBOX_QUERY_OPTIMIZED = "-otq";
	private static final String TBOX_QUERY_OPTIMIZED_DATATYPES = "-otqd";
	private static final String HELP = "-h";
	
	
	
	public static void main(String[] args) {
		// Usage text is built from the flag constants, so renaming a flag also changes the help
		// output. It is printed for -h, for an empty argument list, for an unknown flag and for
		// missing arguments.
		String instructions = TBOX_ONLY			 		 + " \t<tboxFile> <outputTBoxFile>\t\t\t\t\t: rewrite TBox only;\n"
				+  	 	 	  TBOX_ONLY_DATATYPES 		 + " \t<tboxFile> <outputTBoxFile>\t\t\t\t\t: rewrite TBox only and propagates datatypes;\n"
				+  	 	 	  TBOX_QUERY 				 + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries;\n"
				+  	 	 	  TBOX_QUERY_DATATYPES 		 + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries; propagates datatypes;\n"
				+			  TBOX_QUERY_SEPARATED   	 + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries; separates IDBs/EDBs;\n"
				+			  TBOX_QUERY_SEPARATED_DATATYPES + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries; separates IDBs/EDBs; propagates datatypes;\n"
				+			  TBOX_QUERY_SYMMETRIC		 + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries; removes symmetric rules;\n"
				+			  TBOX_QUERY_SYMMETRIC_DATATYPES + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries; removes symmetric rules; propagates datatypes;\n"
				+			  TBOX_QUERY_OPTIMIZED 	 + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries with best available optimizations;\n"
				+			  TBOX_QUERY_OPTIMIZED_DATATYPES + " \t<tboxFile> <queryFile> <outputTBoxFile> <outputQueryFile>\t: rewrite TBox and queries with best available optimizations; removes symmetric rules; propagates datatypes.";
		
		// The length test comes first, so args[0] is never read from an empty array.
		if(args.length == 0 || args[0].equals(HELP)) {
			System.out.println(instructions);
			return;
		}
		
		if(args[0].equals(TBOX_ONLY)) {
			// TBox-only modes need the flag plus two paths, so three elements, for example "-t
			// in.owl out.dl". Any extra arguments are ignored.
			if(args.length < 3) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.rewriteTBoxOnly(args[2]);
		} else if(args[0].equals(TBOX_ONLY_DATATYPES)) {
			if(args.length < 3) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			
			// The flag is set after the TBox is loaded and before the rewrite is called; every
			// datatype branch keeps this order.
			server.setDatatypesDirectives(true);
			
			server.rewriteTBoxOnly(args[2]);
		} else if(args[0].equals(TBOX_QUERY)) {
			// Query modes need the flag plus four paths, so five elements: tboxFile, queryFile,
			// outputTBoxFile and outputQueryFile.
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			// In this mode the TBox and the queries are written by two separate calls, each to its
			// own output path.
			server.rewriteTBoxOnly(args[3]);
			server.rewriteQueriesOnly(args[4]);
		} else if(args[0].equals(TBOX_QUERY_DATATYPES)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			server.setDatatypesDirectives(true);
			
			server.rewriteTBoxOnly(args[3]);
			server.rewriteQueriesOnly(args[4]);
		} else if(args[0].equals(TBOX_QUERY_SEPARATED)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			// Here one call receives both output paths, unlike the plain -tq mode, which uses two
			// calls.
			server.rewriteSeparatedTBoxAndQueries(args[3], args[4]);
		} else if(args[0].equals(TBOX_QUERY_SEPARATED_DATATYPES)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			server.setDatatypesDirectives(true);
			
			server.rewriteSeparatedTBoxAndQueries(args[3], args[4]);
		} else if(args[0].equals(TBOX_QUERY_SYMMETRIC)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			// This branch differs from -stq only in which combined rewrite method it calls.
			server.rewriteOptimizeSymmetricRulesTBoxAndQueries(args[3], args[4]);
		} else if(args[0].equals(TBOX_QUERY_SYMMETRIC_DATATYPES)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			server.setDatatypesDirectives(true);
			
			server.rewriteOptimizeSymmetricRulesTBoxAndQueries(args[3], args[4]);
		} else if(args[0].equals(TBOX_QUERY_OPTIMIZED)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			// This branch differs from -itq only in which combined rewrite method it calls.
			server.rewriteBestOptimizationTBoxAndQueries(args[3], args[4]);
		} else if(args[0].equals(TBOX_QUERY_OPTIMIZED_DATATYPES)) {
			if(args.length < 5) {
				System.out.println("Missing arguments for " + args[0] + "command.");
				System.out.println(instructions);
				return;
			}
			Server server = new Server();
			server.loadTBox(args[1]);
			server.loadQueries(args[2]);
			
			server.setDatatypesDirectives(true);
			
			server.rewriteBestOptimizationTBoxAndQueries(args[3], args[4]);
		} else {
			System.out.println("Unable to recognize " + args[0] + "command.");
			System.out.println(instructions);
		}
	}
	
	
	
}
