/*
 * Holds eight string fields open to direct access within the package, plus a float sample array
 * and a level exposed only through getters.
 */
package appmain;

public class ProcessParams {
    
    String name = null;
    String code = null;
    String version = null;
    String owner = null;
    String location = null;
    String status = null;
    String comment = null;
    String reference = null;
    
    private float[] samples;
    private float level;
    
    public float[] getSamples() {
        return samples;
    }
    
    public float getLevel() {
        return level;
    }
    
}
