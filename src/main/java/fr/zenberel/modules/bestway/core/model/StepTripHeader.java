/*
 * Immutable holder for the start and end point labels and the start and end times of one trip
 * step. All four are strings, set once in the constructor and read through public final fields.
 */
package fr.zenberel.modules.bestway.core.model;

public class StepTripHeader {

    // **************************************************************************************
    //  Attributes
    // **************************************************************************************
    
    public final String startPoint;
    public final String endPoint;
    public final String startTime;
    public final String endTime;
   
    // **************************************************************************************
    //  Constructors
    // **************************************************************************************
    
    public StepTripHeader(String startPoint, String endPoint, String startTime, String endTime) {
        // Calls the Object constructor and has no other effect.
        super();
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
}
