/*
 * Wraps one JobEntity in a read-only property and adds no other state.
 */
package com.zenledor.mm.skin_tyz.entities

class SubJobEvent(val jobEntity: JobEntity) {
}
