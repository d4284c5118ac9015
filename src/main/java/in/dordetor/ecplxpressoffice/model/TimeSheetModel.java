/*
 * Declares no fields or methods, so it carries only what Object provides.
 */
package in.dordetor.ecplxpressoffice.model;

public class TimeSheetModel {
}
