package kd.ebg.egf.example;

/**
 * The library at work, in a stand-alone run on the host stand-in: mvn -q -pl example exec:java
 * (after mvn install).
 */
public class Example {

    public static void main(String[] args) throws Exception {
        CodelessExample.run();
        FormExample.run(args);
    }
}
