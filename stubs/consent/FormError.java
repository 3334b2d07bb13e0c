// Stand-in for the User Messaging Platform's FormError; the stand-in never raises one.
package consent;

public class FormError {
}
